package com.nortetia.roav.base.netnew.converter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XmlDataConverter implements IDataConverter {
    @Override
    public <T> T convert(String data, Class<T> clazz) {
        if (data == null || clazz == null) {
            return null;
        }
        Serializer xml = new Persister();
        T tmp = null;
        try {
            // Strict mode is on, so every element and attribute in the XML must map to a field;
            // failures are printed and null is returned.
            tmp = xml.read(clazz, data, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }
}
