/*
 * Wraps the normal Gson adapter of every type, so writing is unchanged but a failed read yields
 * null instead of aborting the whole parse.
 */
package org.cocos2dx.javascript.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonTypeAdapterFactory implements TypeAdapterFactory {//实现TypeAdapterFactory接口
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        //get the normal Delegate adapter
        final TypeAdapter<T> adapter = gson.getDelegateAdapter(this, type);//TypeAdapter是json分析类
        return new TypeAdapter<T>() {
            @Override
            public void write(final JsonWriter out, final T value) throws IOException {
                adapter.write(out, value);
            }

            @Override
            public T read(final JsonReader in) throws IOException {
                try {
                    return adapter.read(in);
                } catch (Throwable e) {
                    e.printStackTrace();
                    in.skipValue();//跳过当前未知变量
                    return null;
                }
            }
        };
    }
}
