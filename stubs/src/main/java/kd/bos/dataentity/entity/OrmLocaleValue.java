// Stand-in of the host platform (kd.bos API): the value of a multi-language field.
package kd.bos.dataentity.entity;

public class OrmLocaleValue extends LocaleString {

    public OrmLocaleValue(String localeValue) {
        super(localeValue);
    }
}
