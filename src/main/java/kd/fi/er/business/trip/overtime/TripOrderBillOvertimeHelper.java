package kd.fi.er.business.trip.overtime;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** Trip orders (er_triporder: traveler, enddate, reimbursed) left unreimbursed after the trip ended. */
public class TripOrderBillOvertimeHelper {
    /** The user's orders not reimbursed whose end date (yyyy-MM-dd) is past. */
    public List<DynamicObject> getOrderToRemind(long userId) {
        LocalDate today = LocalDate.now();
        return QueryServiceHelper.query("er_triporder", "id,enddate", new QFilter[]{
                new QFilter("traveler.id", "=", userId), new QFilter("reimbursed", "!=", true)}).stream()
                .filter(o -> o.getString("enddate") != null && LocalDate.parse(o.getString("enddate")).isBefore(today))
                .collect(Collectors.toList());
    }
}
