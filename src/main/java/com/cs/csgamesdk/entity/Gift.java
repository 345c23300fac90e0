/*
 * One gift entry with id, name, content, number, end date, status and type, all strings except the
 * int status. GiftListYiLingAdapter shows name as the row title and uses content as the gift code
 * it displays and copies. Field names keep their underscore form, so the accessors read
 * getEnd_date and setEnd_date. There is no validation; every field stays null, or 0 for status,
 * until set.
 */
package com.cs.csgamesdk.entity;

public class Gift {
    private String id;
    private String name;
    private String content;
    private String number;
    private String end_date;
    private int status;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
