package com.nortetia.roav.base.netnew.converter;

import com.nortetia.roav.base.netnew.NetworkTask;

public class DataConverterFactory {
    public static IDataConverter getDataConverter(NetworkTask.RespType type) {
        // Any type other than Xml, including null, gets JSON conversion.
        return type == NetworkTask.RespType.Xml? new XmlDataConverter():new JsonDataConverter();
    }
}
