package kd.fi.er.common.model.trip;

/** How a trip reimbursement opens on mobile: as a card bill or a grid bill. */
public enum TripReimburseOpenType {
    CARD("card", "er_tripreimbursebill_mob"),
    GRID("grid", "er_tripreim_grid_mb");

    private final String value;
    private final String mobFormId;

    TripReimburseOpenType(String value, String mobFormId) {
        this.value = value;
        this.mobFormId = mobFormId;
    }

    /** The type named by the value; the card type for any other value. */
    public static TripReimburseOpenType getTripReimburseOpenType(String value) {
        return GRID.value.equals(value) ? GRID : CARD;
    }

    public String getMobFormId() {
        return mobFormId;
    }
}
