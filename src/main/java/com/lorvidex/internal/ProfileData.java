package com.lorvidex.internal;

/**
 * Mutable holder for one profile entry; only the name is set at construction.
 */
public final class ProfileData {

    private String name;
    private String title;
    /**
     * Can be set, but no getter returns it.
     */
    private String description;
    /**
     * Numeric fields start at 0 and flags at false until set.
     */
    private int pages;
    private int count;
    private boolean enabled;
    private boolean visible;

    public ProfileData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * @param visible the visible to set
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
