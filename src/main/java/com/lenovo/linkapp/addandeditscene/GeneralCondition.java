package com.lenovo.linkapp.addandeditscene;

/**
 * An entry of the general conditions or results lists of the scene editor: its name, icon and
 * condition type (e.g. "2" for tap to run, "5" for timer).
 */
public class GeneralCondition {

    private String name;
    private int icon;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
