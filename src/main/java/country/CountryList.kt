package country

import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/**
 * The countries the login screen offers for its number field: every region libphonenumber knows,
 * with its international dialling code ("+91"), sorted by name in the device's language.
 */
object CountryList {

    class Country(val name: String, val dialCode: String)

    val countries: List<Country> by lazy {
        val util = PhoneNumberUtil.getInstance()
        util.supportedRegions
            .map { region -> Country(Locale("", region).displayCountry, "+" + util.getCountryCodeForRegion(region)) }
            .sortedBy { it.name }
    }
}
