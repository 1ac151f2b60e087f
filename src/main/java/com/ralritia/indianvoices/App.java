package com.ralritia.indianvoices;

import android.app.Application;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.v7.app.g;

import com.google.gson.Gson;
import com.ralritia.indianvoices.room.AppDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.BuiltInConverters;
import retrofit2.Retrofit;
import retrofit2.Utils;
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
        database = (AppDatabase) new RoomDatabase.Builder<>(applicationContext, AppDatabase.class, "AppDatabase").build();

        // Retrofit client with a Gson converter
        Retrofit.Builder builder = new Retrofit.Builder();
        Utils.checkNotNull("http://api.example/", "baseUrl == null");
        HttpUrl baseUrl = HttpUrl.get("http://api.example/");
        Utils.checkNotNull(baseUrl, "baseUrl == null");
        List<String> pathSegments = baseUrl.pathSegments;
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: ".concat(String.valueOf(baseUrl)));
        }
        builder.baseUrl = baseUrl;
        Gson gson = new Gson();
        GsonConverterFactory converterFactory = new GsonConverterFactory(gson);
        builder.converterFactories.add(Utils.checkNotNull(converterFactory, "factory == null"));
        if (builder.baseUrl == null) {
            throw new IllegalStateException("Base URL required.");
        }
        Call.Factory builderCallFactory = builder.callFactory;
        Call.Factory callFactory = builderCallFactory == null ? new OkHttpClient() : builderCallFactory;
        Executor builderExecutor = builder.callbackExecutor;
        Executor callbackExecutor = builderExecutor == null ? builder.platform.defaultCallbackExecutor() : builderExecutor;
        List callAdapterFactories = new ArrayList<>(builder.callAdapterFactories);
        callAdapterFactories.addAll(builder.platform.defaultCallAdapterFactories(callbackExecutor));
        List converterFactories = new ArrayList<>(builder.converterFactories.size() + 1 + builder.platform.defaultConverterFactoriesSize());
        converterFactories.add(new BuiltInConverters());
        converterFactories.addAll(builder.converterFactories);
        converterFactories.addAll(builder.platform.defaultConverterFactories());
        retrofit = new Retrofit(callFactory, builder.baseUrl, Collections.unmodifiableList(converterFactories),
                Collections.unmodifiableList(callAdapterFactories), callbackExecutor, builder.validateEagerly);
        g.l();
    }


}
