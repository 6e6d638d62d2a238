// Stand-in for the Baidu Map search SDK (served by no registry): a share-link result, which callers only receive.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
