// Stand-in for the Baidu Map search SDK (served by no registry): a suggestion result, which callers only receive.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
