/*
 * JSON-mapped tree node whose compact keys n and v fill name and children. Children nest
 * recursively, and name also serves as the display label.
 */
package app.util;

import com.alibaba.fastjson.annotation.JSONField;

import lib.widget.model.Labeled;

import java.util.List;

public class TreeItem implements Labeled{
    @JSONField(name = "n")
    public String name;
    @JSONField(name = "v")
    public List<TreeItem> children;

    public String getName() {
        return name;
    }

    public List<TreeItem> getChildren() {
        return children;
    }

    @Override
    public String getDisplayName() {
        return name;
    }
}
