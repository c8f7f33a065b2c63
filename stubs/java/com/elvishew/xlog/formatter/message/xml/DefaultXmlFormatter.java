// Stand-in for the early xlog library (com.elvishew.xlog), whose API LogInfra calls and no served version has:
// only what LogInfra uses.
package com.elvishew.xlog.formatter.message.xml;

/**
 * XML message formatter; LogInfra configures it but logs no XML, so it holds nothing.
 */
public class DefaultXmlFormatter {
}
