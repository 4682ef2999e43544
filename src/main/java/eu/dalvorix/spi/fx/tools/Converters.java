/*
 * Factory methods for OpenDolphin binding converters; each call returns a new stateless converter
 * that maps one bound value to another.
 */
package eu.dalvorix.spi.fx.tools;

import eu.dalvorix.api.session.Hasher;

import org.opendolphin.binding.Converter;

public class Converters {

    /**
     * Negates a Boolean value; as in the two handshake converters, a null input fails on unboxing.
     */
    public static Converter booleanInverse() {
        return new Converter() {

            @Override
            public Object convert(Object o) {
                return !((Boolean) o);
            }
        };
    }

    /**
     * Maps true to 0.5 and false to -0.5, returned as a Float.
     */
    public static Converter handshakeProgressConverter() {
        return new Converter() {

            @Override
            public Object convert(Object o) {
                float val = -.5f;
                if ((Boolean) o) {
                    val = .5f;
                }
                return val;
            }
        };
    }

    /**
     * Maps true to 1.0 and false to 0.5, returned as a Float.
     */
    public static Converter handshakeFinishedConverter() {
        return new Converter() {

            @Override
            public Object convert(Object o) {
                float val = 0.5f;
                if ((Boolean) o) {
                    val = 1f;
                }
                return val;
            }
        };
    }

    /**
     * Casts the value to String and returns whatever Hasher.hash gives for it.
     */
    public static Converter hashConverter() {
        return new Converter() {
            @Override
            public Object convert(Object o) {
                return Hasher.hash((String) o);
            }
        };
    }
}
