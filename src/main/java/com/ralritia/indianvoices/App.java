package com.ralritia.indianvoices;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.google.gson.Gson;
import com.ralritia.indianvoices.room.AppDatabase;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application {
    public static App ourInstance;
    public AppDatabase database;
    Retrofit retrofit;

    public static App getInstance() {
        return ourInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ourInstance = this;
        Context applicationContext = getApplicationContext();
        if ("AppDatabase".trim().length() == 0) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
        }
        database = (AppDatabase) Room.databaseBuilder(applicationContext, AppDatabase.class, "AppDatabase").build();

        // Retrofit client with a Gson converter
        Gson gson = new Gson();
        Retrofit.Builder builder = new Retrofit.Builder();
        // the api.base.url setting points it at a server
        retrofit = builder
                .baseUrl(System.getProperty("api.base.url", "http://api.example/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


}
