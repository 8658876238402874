/*
 * Holds one channel entry: a numeric Id and ParentId, a code, name, nickname, status and image
 * string, two untyped channel fields and two wildcard lists. The accessors pass values through
 * unchanged, and toString renders every field. ParentId is a primitive int, so an unset parent
 * reads as 0 rather than null.
 */
package com.sytanix.jzface.bean;

import java.util.List;

/**
 * 栏目列表bean
 */

public class InformaticaChannelBean {

    private int Id;
    private String Code;
    private String Name;
    private String NickName;
    private String Status;
    private int ParentId;
    private String Img;
    /**
     * CourseChannelList and CourseChannel1 are plain Object values, so their shape is fixed only
     * by whatever is assigned and readers must cast.
     */
    private Object CourseChannelList;
    private Object CourseChannel1;
    /**
     * Declared as List<?>, so elements read back as Object and only null can be added through the
     * returned list's type. A filled list has to be supplied through the setter instead.
     */
    private List<?> PortalChannel;
    private List<?> PlatFormCourseChannel;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public Object getCourseChannelList() {
        return CourseChannelList;
    }

    public void setCourseChannelList(Object courseChannelList) {
        CourseChannelList = courseChannelList;
    }

    public Object getCourseChannel1() {
        return CourseChannel1;
    }

    public void setCourseChannel1(Object courseChannel1) {
        CourseChannel1 = courseChannel1;
    }

    public List<?> getPortalChannel() {
        return PortalChannel;
    }

    public void setPortalChannel(List<?> portalChannel) {
        PortalChannel = portalChannel;
    }

    public List<?> getPlatFormCourseChannel() {
        return PlatFormCourseChannel;
    }

    public void setPlatFormCourseChannel(List<?> platFormCourseChannel) {
        PlatFormCourseChannel = platFormCourseChannel;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order. String fields are wrapped in single
        // quotes, and a null one prints as 'null'. The Object and List fields use their own
        // toString, so list elements appear through their own text.
        return "InformaticaChannelBean{" +
                "Id=" + Id +
                ", Code='" + Code + '\'' +
                ", Name='" + Name + '\'' +
                ", NickName='" + NickName + '\'' +
                ", Status='" + Status + '\'' +
                ", ParentId=" + ParentId +
                ", Img='" + Img + '\'' +
                ", CourseChannelList=" + CourseChannelList +
                ", CourseChannel1=" + CourseChannel1 +
                ", PortalChannel=" + PortalChannel +
                ", PlatFormCourseChannel=" + PlatFormCourseChannel +
                '}';
    }
}
