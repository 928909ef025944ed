/*
 * Stand-in, not PhoneField's code: a phone-number input whose parsing and validation are
 * libphonenumber's.
 */
package com.lamudi.phonefield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneEditText extends EditText {
    private String defaultCountry = "";

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The ISO code of the country a number without its international prefix belongs to. */
    public void setDefaultCountry(String countryCode) {
        defaultCountry = countryCode;
    }

    public boolean isValid() {
        Phonenumber.PhoneNumber number = parse();
        return number != null && PhoneNumberUtil.getInstance().isValidNumber(number);
    }

    /** The number in E.164 form, or null when it does not parse. */
    public String getPhoneNumber() {
        Phonenumber.PhoneNumber number = parse();
        return number == null ? null : PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    private Phonenumber.PhoneNumber parse() {
        try {
            return PhoneNumberUtil.getInstance().parse(getText().toString(), defaultCountry);
        } catch (NumberParseException e) {
            return null;
        }
    }
}
