/*
 * Mutable header entry whose letter is set after creation; the fixed 0 from getItemType tells the
 * adapter to use the header layout.
 */
package realtek.smart.welmerex.com.widget.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A letter header of the selector list (item type 0).
 */
public class TelAreaCodeSectionBean implements MultiItemEntity {

    private String section;

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
