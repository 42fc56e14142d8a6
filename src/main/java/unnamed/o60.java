/*
 * Renders a GeneratedMessage as indented text by reflection. c finds the message's accessor
 * methods, decides which fields are present and passes each one to b. b writes one name: value
 * line, expanding lists, maps, map entries and nested messages, and a supplies the indentation.
 * Nested messages recurse through c with the indent raised by 2, and known fields print in
 * getter-name order because a TreeMap holds them, followed by any unknown fields.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class o60 {
    /**
     * Eighty spaces that a copies from, so indentation needs no allocation per call.
     */
    public static final char[] a = new char[80];

    static {
        Arrays.fill(a, ' ');
    }

    public static void a(int indent, StringBuilder sb) {
        // Appends indent spaces in chunks of at most 80: an indent of 170 appends 80, 80 and 10,
        // and zero or a negative indent appends nothing.
        while (indent > 0) {
            char[] spaces = a;
            int count = 80;
            if (indent <= 80) {
                count = indent;
            }
            sb.append(spaces, 0, count);
            indent -= count;
        }
    }

    public static void b(StringBuilder sb, int indent, String name, Object value) {
        // Each list element and map entry is printed as its own repeated field under the same
        // name, so an empty list or map prints nothing.
        if (value instanceof List) {
            for (Object item : (List) value) {
                b(sb, indent, name, item);
            }
            return;
        }
        if (value instanceof Map) {
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                b(sb, indent, name, entry);
            }
            return;
        }
        // Every scalar or nested value starts on a new line at the current indent.
        sb.append('\n');
        a(indent, sb);
        if (!name.isEmpty()) {
            // Converts the camelCase name to snake_case.
            StringBuilder snakeCase = new StringBuilder();
            // The first letter is lowered with no underscore before it, so DisplayName becomes
            // display_name.
            snakeCase.append(Character.toLowerCase(name.charAt(0)));
            for (int index = 1; index < name.length(); index++) {
                char charAt = name.charAt(index);
                if (Character.isUpperCase(charAt)) {
                    snakeCase.append("_");
                }
                snakeCase.append(Character.toLowerCase(charAt));
            }
            name = snakeCase.toString();
        }
        sb.append(name);
        if (value instanceof String) {
            sb.append(": \"");
            be empty = be.c;
            // Strings are encoded as UTF-8 and escaped like byte fields, then wrapped in double
            // quotes.
            sb.append(CameraProtocolUtils.escapeBytes(new be(((String) value).getBytes(TextCharsets.UTF_8))));
            sb.append('\"');
            return;
        }
        if (value instanceof be) {
            sb.append(": \"");
            sb.append(CameraProtocolUtils.escapeBytes((be) value));
            sb.append('\"');
            return;
        }
        if (value instanceof GeneratedMessage) {
            sb.append(" {");
            c((GeneratedMessage) value, sb, indent + 2);
            sb.append("\n");
            a(indent, sb);
            sb.append("}");
            return;
        }
        // Any value not handled above that is not a map entry prints through its toString after a
        // colon.
        if (!(value instanceof Map.Entry)) {
            sb.append(": ");
            sb.append(value);
            return;
        }
        // A map entry prints as a block, with key and value lines two spaces deeper.
        sb.append(" {");
        Map.Entry entry = (Map.Entry) value;
        int nestedIndent = indent + 2;
        b(sb, nestedIndent, "key", entry.getKey());
        b(sb, nestedIndent, "value", entry.getValue());
        sb.append("\n");
        a(indent, sb);
        sb.append("}");
    }

    public static void c(GeneratedMessage message, StringBuilder sb, int indent) {
        HashSet setters = new HashSet();
        HashMap hasMethods = new HashMap();
        TreeMap getters = new TreeMap();
        // Only methods declared on the message's own class are scanned. Setter names are kept only
        // to test later whether a field has a setter.
        for (Method method : message.getClass().getDeclaredMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) && method.getName().length() >= 3) {
                if (method.getName().startsWith("set")) {
                    setters.add(method.getName());
                } else if (Modifier.isPublic(method.getModifiers()) && method.getParameterTypes().length == 0) {
                    if (method.getName().startsWith("has")) {
                        hasMethods.put(method.getName(), method);
                    } else if (method.getName().startsWith("get")) {
                        getters.put(method.getName(), method);
                    }
                }
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) getters.entrySet()) {
            String name = ((String) entry.getKey()).substring(3);
            // getItemsList returning List prints each element under Items; names ending in
            // OrBuilderList, and the bare List, are excluded here.
            if (name.endsWith("List") && !name.endsWith("OrBuilderList") && !name.equals("List")) {
                Method listGetter = (Method) entry.getValue();
                if (listGetter != null && listGetter.getReturnType().equals(List.class)) {
                    b(sb, indent, name.substring(0, name.length() - 4), GeneratedMessage.e(listGetter, message));
                    continue;
                }
            }
            if (name.endsWith("Map") && !name.equals("Map")) {
                Method mapGetter = (Method) entry.getValue();
                // A Map getter is used only if it returns Map, is public and is not marked
                // Deprecated; otherwise it falls through to the plain-field checks.
                if (mapGetter != null && mapGetter.getReturnType().equals(Map.class)
                        && !mapGetter.isAnnotationPresent(Deprecated.class) && Modifier.isPublic(mapGetter.getModifiers())) {
                    b(sb, indent, name.substring(0, name.length() - 3), GeneratedMessage.e(mapGetter, message));
                    continue;
                }
            }
            // A getter with no matching setter is skipped, as is getNameBytes when getName also
            // exists, so such a field is not printed twice.
            if (!setters.contains("set".concat(name))
                    || name.endsWith("Bytes") && getters.containsKey("get".concat(name.substring(0, name.length() - 5)))) {
                continue;
            }
            Method getter = (Method) entry.getValue();
            Method hasMethod = (Method) hasMethods.get("has".concat(name));
            if (getter != null) {
                Object value = GeneratedMessage.e(getter, message);
                boolean present;
                // Without a has method, a value counts as present only if it differs from its
                // type's default: false, zero, "", be.c, the instance from dynamicMethod(6), or
                // the enum constant with ordinal 0.
                if (hasMethod == null) {
                    boolean isDefault;
                    if (value instanceof Boolean) {
                        isDefault = !(Boolean) value;
                    } else if (value instanceof Integer) {
                        isDefault = ((Integer) value).intValue() == 0;
                    } else if (value instanceof Long) {
                        isDefault = ((Long) value).longValue() == 0L;
                    } else if (value instanceof Float) {
                        // Raw bits are compared, so -0.0 counts as present while +0.0 does not.
                        isDefault = Float.floatToRawIntBits(((Float) value).floatValue()) == 0;
                    } else if (value instanceof Double) {
                        isDefault = Double.doubleToRawLongBits(((Double) value).doubleValue()) == 0L;
                    } else if (value instanceof String) {
                        isDefault = value.equals("");
                    } else if (value instanceof be) {
                        isDefault = value.equals(be.c);
                    } else if (value instanceof GeneratedMessage) {
                        isDefault = value == ((GeneratedMessage) value).dynamicMethod(6);
                    } else {
                        isDefault = value instanceof Enum && ((Enum) value).ordinal() == 0;
                    }
                    present = !isDefault;
                } else {
                    // With a has method, its boolean result alone decides presence, whatever the
                    // value is.
                    present = (Boolean) GeneratedMessage.e(hasMethod, message);
                }
                if (present) {
                    b(sb, indent, name, value);
                }
            }
        }
        UnknownFieldSet unknownFields = message.unknownFields;
        // Unknown fields print after all known fields, taking the first count entries in stored
        // order; a null set prints none.
        if (unknownFields != null) {
            // Each unknown entry prints under its tag >>> 3, so 26 prints as 3.
            for (int index = 0; index < unknownFields.count; index++) {
                b(sb, indent, String.valueOf(unknownFields.tags[index] >>> 3), unknownFields.values[index]);
            }
        }
    }
}
