/*
 * Runs once at process start. It stores itself in a static field, builds the Room database and a
 * Retrofit client with Gson conversion, and turns on vector drawable support. Code reaching the
 * database through getInstance depends on onCreate having run first.
 */
package com.ralritia.indianvoices;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.support.v7.app.AppCompatDelegate;

import com.google.gson.Gson;
import com.ralritia.indianvoices.room.AppDatabase;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application {
    /**
     * Stays null until onCreate assigns it, so getInstance returns null before that point.
     */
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
        // "AppDatabase" is the database file name, so renaming it would open a different, empty
        // file.
        database = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "AppDatabase").build();

        // Retrofit client with a Gson converter
        // the api.base.url setting points it at a server
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "http://api.example/"))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        // Lets AppCompat load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


}
