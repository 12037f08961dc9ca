/*
 * Callback through which a course click hands that course's id, as a string, to its listener.
 */
package com.global.skillindia.Listner;

public interface CourseOnClickListner {
    void onClick(String course_id);
}
