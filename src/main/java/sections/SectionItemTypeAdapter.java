/*
 * Gson deserializer that skips the incoming JSON, so the content of a section has no effect on
 * parsing.
 */
package sections;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/** Gson reader of SectionItem; it holds no fields, so a section reads as an empty item. */
public class SectionItemTypeAdapter implements JsonDeserializer<SectionItem> {
    @Override
    public SectionItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A fresh instance on every call, never null.
        return new SectionItem();
    }
}
