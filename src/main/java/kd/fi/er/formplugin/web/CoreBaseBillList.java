package kd.fi.er.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

/** Base of the web bill list plug-ins. */
public class CoreBaseBillList extends AbstractListPlugin {
}
