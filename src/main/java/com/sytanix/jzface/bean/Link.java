/*
 * Plain holder for a link entry with an int Id, a name, and the three strings described by the
 * field comments. toString lists all five fields.
 */
package com.sytanix.jzface.bean;

/**
 * 链接的javabean
 */

public class Link {
    private int Id;
    private String Name;
    //地址
    private String Url;
    //类型
    private String Type;
    //logo图标
    private String Icon;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }


    @Override
    public String toString() {
        // Strings are wrapped in single quotes and a null one prints as 'null', so an unset Url
        // shows Url='null' rather than an empty value.
        return "Link{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                ", Url='" + Url + '\'' +
                ", Type='" + Type + '\'' +
                ", Icon='" + Icon + '\'' +
                '}';
    }
}
