// Stand-in for the early xlog library (com.elvishew.xlog), whose API LogInfra calls and no served version has:
// only what LogInfra uses.
package com.elvishew.xlog;

import com.elvishew.xlog.formatter.message.json.DefaultJsonFormatter;
import com.elvishew.xlog.formatter.message.method.DefaultMethodFormatter;
import com.elvishew.xlog.formatter.message.throwable.DefaultThrowableFormatter;
import com.elvishew.xlog.formatter.message.xml.DefaultXmlFormatter;

/**
 * Tag and formatters every log line goes through.
 */
public class LogConfiguration {
    final String tag;
    final DefaultMethodFormatter methodFormatter;
    final DefaultThrowableFormatter throwableFormatter;

    LogConfiguration(Builder builder) {
        tag = builder.tag;
        methodFormatter = builder.methodFormatter != null ? builder.methodFormatter : new DefaultMethodFormatter();
        throwableFormatter = builder.throwableFormatter != null ? builder.throwableFormatter : new DefaultThrowableFormatter();
    }

    public static class Builder {
        private String tag = "X-LOG";
        private DefaultMethodFormatter methodFormatter;
        private DefaultThrowableFormatter throwableFormatter;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Kept for JSON messages; nothing here logs JSON. */
        public Builder jsonFormatter(DefaultJsonFormatter formatter) {
            return this;
        }

        /** Kept for XML messages; nothing here logs XML. */
        public Builder xmlFormatter(DefaultXmlFormatter formatter) {
            return this;
        }

        public Builder methodFormatter(DefaultMethodFormatter formatter) {
            methodFormatter = formatter;
            return this;
        }

        public Builder throwableFormatter(DefaultThrowableFormatter formatter) {
            throwableFormatter = formatter;
            return this;
        }

        public LogConfiguration build() {
            return new LogConfiguration(this);
        }
    }
}
