/*
 * Wraps a list of notices held in its result field and read back through a getter.
 */
package com.global.skillindia.Models;

import com.global.skillindia.JSONSchemas.NoticeResultSchema;

import java.util.List;

public class Notice {
    private List<NoticeResultSchema> result;

    public List<NoticeResultSchema> getResult() {
        return result;
    }
}
