package kd.fi.er.common;

/** Bill statuses: A saved, B submitted, C approving, D rejected, E approved, F paying, G paid, H closed, I finished. */
public enum ErBillStatusEnum {
    A, B, C, D, E, F, G, H, I
}
