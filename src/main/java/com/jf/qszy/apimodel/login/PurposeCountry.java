/*
 * Holds one selectable country entry with its capital, their ids, a selection flag and a marker
 * for the last item of a list; accessors read and write the fields directly.
 */
package com.jf.qszy.apimodel.login;

public class PurposeCountry {
    private String countryName ;
    private String capitalName ;
    private int countryId ;
    private int capitalId ;
    /**
     * Read by isSelect() and written by setSelect(), so the accessor names drop the is prefix of
     * the field.
     */
    private boolean isSelect ;
    private boolean lastItem ;

    public boolean isLastItem() {
        return lastItem;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCapitalName() {
        return capitalName;
    }

    public void setCapitalName(String capitalName) {
        this.capitalName = capitalName;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getCapitalId() {
        return capitalId;
    }

    public void setCapitalId(int capitalId) {
        this.capitalId = capitalId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Leaves lastItem at false, so the entry stays unmarked as last unless setLastItem is called
     * afterwards.
     */
    public PurposeCountry(String countryName, String capitalName, int countryId, int capitalId, boolean isSelect) {
        this.countryName = countryName;
        this.capitalName = capitalName;
        this.countryId = countryId;
        this.capitalId = capitalId;
        this.isSelect = isSelect;
    }

    public PurposeCountry() {
    }

    /**
     * Sets only the name and both flags: capitalName stays null and both ids stay 0.
     */
    public PurposeCountry(String countryName, boolean isSelect, boolean lastItem) {
        this.countryName = countryName;
        this.isSelect = isSelect;
        this.lastItem = lastItem;
    }
}
