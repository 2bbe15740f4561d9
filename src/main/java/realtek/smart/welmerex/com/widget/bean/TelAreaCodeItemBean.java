/*
 * Immutable row data for the multi-type selector adapter, which picks the row layout from
 * getItemType. The first letter is carried with the name and code for the list to use.
 */
package realtek.smart.welmerex.com.widget.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * An area code row of the selector list (item type 1).
 */
public class TelAreaCodeItemBean implements MultiItemEntity {

    private final String areaName;
    private final String areaCode;
    private final String firstLetter;

    public TelAreaCodeItemBean(String areaName, String areaCode, String firstLetter) {
        this.areaName = areaName;
        this.areaCode = areaCode;
        this.firstLetter = firstLetter;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    @Override
    public int getItemType() {
        // Must differ from the header's 0 so the adapter picks the row layout.
        return 1;
    }
}
