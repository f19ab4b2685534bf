/* Plain stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not rebuilt: one dislike reason,
   possibly with second-level options. */
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class FilterWord {

    private final String name;
    private final List<FilterWord> options;

    public FilterWord(String name) {
        this(name, null);
    }

    public FilterWord(String name, List<FilterWord> options) {
        this.name = name;
        this.options = options == null ? new ArrayList<>() : new ArrayList<>(options);
    }

    public String getName() {
        return name;
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }

    public List<FilterWord> getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return name;
    }
}
