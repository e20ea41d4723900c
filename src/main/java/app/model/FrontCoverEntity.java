/*
 * Serializable pair of a name and a type. Only the type can be read back; the name is set and
 * appears only in toString.
 */
package app.model;

import java.io.Serializable;

public class FrontCoverEntity implements Serializable {
    private String name;
    private String type;

    public String getType() {
        return this.type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "FrontCoverEntity{type='" + this.type + '\'' + ", name='" + this.name + '\'' + '}';
    }


}
