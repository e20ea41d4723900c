/*
 * Supplies ResourceEntity items and the config.xml file name that ConfigLoader reads.
 */
package app.resource;

import app.model.BaseResourceEntity;
import app.model.ResourceEntity;

// 读取 config.xml 的配置解析器
public class DefaultConfigLoader extends ConfigLoader {

    @Override
    public BaseResourceEntity newItem() {
        return new ResourceEntity();
    }

    @Override
    public String getConfigFileName() {
        return "config.xml";
    }
}
