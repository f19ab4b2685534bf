/*
 * A settings record persisted through LitePal, which stores its field values as table columns and
 * reads them back through queries such as the one in SettingsListFragment.loadSettings, which
 * selects rows with type 1. The six-argument constructor fills only duration, size, textcolor,
 * bgcolor, px and face. It leaves type, bgtype and bgresource at 0, and bgpic and text at null.
 */
package com.belbevan.titles.diy.entity;

import org.litepal.crud.LitePalSupport;

public class SettingsBean extends LitePalSupport {
    /**
     * Boxed Long, so an id that was never set stays null; setId and getId are its only accessors.
     */
    private Long id;
    private int duration;
    private int size;
    private int textcolor;
    private int bgcolor;
    private int px;
    private int face;
    private int type;
    private int bgtype;
    private String bgpic;
    private int bgresource;
    private String text;

    public SettingsBean(int duration, int size, int textcolor, int bgcolor, int px, int face) {
        this.duration = duration;
        this.size = size;
        this.textcolor = textcolor;
        this.bgcolor = bgcolor;
        this.px = px;
        this.face = face;
    }

    /**
     * Copies every value except two: id, which stays null, and type, which is always set to 2
     * whatever the source holds. loadSettings queries type 1, so a copy is not listed there unless
     * setType changes it.
     */
    public SettingsBean(SettingsBean bean) {
        this.duration = bean.duration;
        this.size = bean.size;
        this.textcolor =bean.textcolor;
        this.bgcolor = bean.bgcolor;
        this.px = bean.px;
        this.face = bean.face;

        this.type = 2;
        this.bgtype = bean.bgtype;
        this.bgpic = bean.bgpic;
        this.bgresource = bean.bgresource;
        this.text = bean.text;
    }

    public int getBgcolor() {
        return bgcolor;
    }

    public String getBgpic() {
        return bgpic;
    }

    public int getBgresource() {
        return bgresource;
    }

    public int getBgtype() {
        return bgtype;
    }

    public int getDuration() {
        return duration;
    }

    public int getFace() {
        return face;
    }

    public Long getId() {
        return id;
    }

    public int getPx() {
        return px;
    }

    public int getSize() {
        return size;
    }

    public String getText() {
        return text;
    }

    public int getTextcolor() {
        return textcolor;
    }

    public int getType() {
        return type;
    }

    public void setBgcolor(int bgcolor) {
        this.bgcolor = bgcolor;
    }

    public void setBgpic(String bgpic) {
        this.bgpic = bgpic;
    }

    public void setBgresource(int bgresource) {
        this.bgresource = bgresource;
    }

    public void setBgtype(int bgtype) {
        this.bgtype = bgtype;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFace(int face) {
        this.face = face;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPx(int px) {
        this.px = px;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextcolor(int textcolor) {
        this.textcolor = textcolor;
    }

    public void setType(int type) {
        this.type = type;
    }
}
