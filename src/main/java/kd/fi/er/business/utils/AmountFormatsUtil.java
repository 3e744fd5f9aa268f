package kd.fi.er.business.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Label;

public class AmountFormatsUtil {
    /** Shows the amount with the currency's sign and amount precision; without a currency, two decimals. */
    public static void setAmountLabel(Label label, DynamicObject currency, BigDecimal amount) {
        String sign = currency == null || currency.getString("sign") == null ? "" : currency.getString("sign");
        int precision = currency == null ? 2 : (int) currency.getLong("amtprecision");
        label.setText(sign + amount.setScale(precision, RoundingMode.HALF_UP).toPlainString());
    }
}
