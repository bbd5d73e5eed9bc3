/*
 * Replacement for fastjson's serializer options; Gson writes no circular references, so the one
 * option callers pass changes nothing.
 */
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    DisableCircularReferenceDetect
}
