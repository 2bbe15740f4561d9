/*
 * Read-only record with no setters or constructor arguments, so its fields get their values only
 * from the JSON parser, and a field stays null unless the parser sets it.
 */
package realtek.smart.welmerex.com.widget.bean;

/**
 * One entry of the TelAreaCode.json asset: the area's name in each language, the pinyin of the
 * Chinese name (cn), and the dialling code without "+".
 */
public class TelAreaCodeBean {

    private String chinese;
    private String english;
    private String espanish;
    private String cn;
    private String areaCode;

    public String getChinese() {
        return chinese;
    }

    public String getEnglish() {
        return english;
    }

    public String getEspanish() {
        return espanish;
    }

    public String getCn() {
        return cn;
    }

    public String getAreaCode() {
        return areaCode;
    }
}
