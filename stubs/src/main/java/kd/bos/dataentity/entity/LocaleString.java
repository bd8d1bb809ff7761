// Stand-in of the host platform (kd.bos API): a text in the current language.
package kd.bos.dataentity.entity;

public class LocaleString {
    private final String localeValue;

    public LocaleString(String localeValue) {
        this.localeValue = localeValue;
    }

    public String getLocaleValue() {
        return localeValue;
    }
}
