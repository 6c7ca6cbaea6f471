package com.selroro.jfinal.example;

import com.jfinal.plugin.activerecord.Model;

/**
 * The users table, with setters for its columns as JFinal's generated models have.
 */
public class User extends Model<User> {
    public static final User dao = new User();

    public void setId(Long id) {
        set("id", id);
    }

    public void setName(String name) {
        set("name", name);
    }

    public void setAge(Integer age) {
        set("age", age);
    }

    public void setEmail(String email) {
        set("email", email);
    }
}
