// Stand-in for the early xlog library (com.elvishew.xlog), whose API LogInfra calls and no served version has:
// only what LogInfra uses.
package com.elvishew.xlog.formatter.message.json;

/**
 * JSON message formatter; LogInfra configures it but logs no JSON, so it holds nothing.
 */
public class DefaultJsonFormatter {
}
