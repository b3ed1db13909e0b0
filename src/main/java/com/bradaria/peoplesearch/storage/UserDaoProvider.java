/*
 * Creates one UserDao on first request, bound to the application context rather than any activity,
 * and returns that same instance afterwards.
 */
package com.bradaria.peoplesearch.storage;

import com.bradaria.peoplesearch.PeopleSearchApp;

public class UserDaoProvider {

    private static UserDao instance;
    public static UserDataSource getInstance(){
        if(instance == null){
            instance = new UserDao(PeopleSearchApp.getInstance().getApplicationContext());
        }
        return instance;
    }
}
