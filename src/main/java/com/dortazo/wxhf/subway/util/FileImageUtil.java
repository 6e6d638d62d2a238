/*
 * Declares an empty class with no fields, methods or state.
 */
package com.dortazo.wxhf.subway.util;

public class FileImageUtil {

}
