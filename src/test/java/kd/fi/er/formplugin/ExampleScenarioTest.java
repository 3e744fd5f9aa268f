/*
 * Runs the scenario in stubs/example.json, a path resolved against the working directory. It
 * checks that the trip request list opens, that a loan trip request is added with isloan=true, and
 * that bill 1 opens for editing in a main tab.
 */
package kd.fi.er.formplugin;

import static kd.fi.er.formplugin.Scenarios.assertHas;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExampleScenarioTest {
    @Test
    void theReadmeExampleRunsTheTripRequestList() throws Exception {
        List<String> out = Scenarios.run(Files.readString(Path.of("stubs/example.json")));
        assertHas(out, "opened bos_list billFormId=er_tripreqbill",
                "showForm er_tripreqbill status=ADDNEW caption=出差申请单(借) customParams={isloan=true}",
                "showForm er_tripreqbill pk=1 status=EDIT showType=MainNewTabPage");
    }
}
