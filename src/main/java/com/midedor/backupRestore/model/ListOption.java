/*
 * Describes one entry in an option list: a type code, a title and flags for visibility, enabled
 * state, selection and expansion, all false until set.
 */
package com.midedor.backupRestore.model;

public class ListOption {
    private int type;
    private String title = "";
    private boolean visible = false;
    private boolean enabled = false;
    private boolean selected = false;
    private boolean expanded = false;

    /**
     * Leaves every flag false, so an option made this way starts hidden and not enabled.
     */
    public ListOption(int type, String title) {
        this.setType(type);
        this.setTitle(title);
    }

    /**
     * Marks the option visible and takes enabled from showMark; for example new ListOption(2,
     * "Sort", false) is visible but not enabled, and selected and expanded stay false.
     */
    public ListOption(int type, String title, boolean showMark) {
        this.setType(type);
        this.setTitle(title);
        this.setVisible(true);
        this.setEnabled(showMark);
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        // Returns a new string; a null title set through the setter comes back as the text "null".
        return "" + this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
