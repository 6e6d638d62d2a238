package com.dortazo.wxhf.news;

import backend.StubServer;
import com.dortazo.wxhf.mainPage.HttpRequest;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TmpProbeTest {
    @Test
    public void probe() throws Exception {
        StubServer.start();
        System.out.println("P1 " + HttpRequest.getInstance().getChannelList());
        System.out.println("P2 " + HttpRequest.getInstance().GetVideoNewsChannelList());
        System.out.println("P3 " + HttpConnUtil.getHttpContent(Constant.IP + "news/main/RegularNewsList?channelid=1&page=2"));
        System.out.println("P4 " + HttpConnUtil.getHttpContent(Constant.IP + "huodong/main/RegularNewsList?page=1"));
        System.out.println("P5 " + HttpConnUtil.getHttpContent(Constant.IP + "news/main/newsBannerList?channelId=114"));
        System.out.println("P6 " + HttpConnUtil.getHttpContent(Constant.IP + "news/Clientview/2001.html?appVersion=1.0"));
        System.out.println("P7 " + HttpConnUtil.getHttpContent(Constant.URL + "?method=GetNewsListByChannelId&channelId=1&numPerPage=20&requiredPage=1"));
        System.out.println("P8 " + HttpConnUtil.getHttpContent(Constant.ELECTRICITY_NEWS_URL + "?method=GetNewsListByChannelId&channelId=1&numPerPage=2&requiredPage=1"));
        System.out.println("P9 " + HttpConnUtil.getHttpContent(Constant.IP + "news/main/videoNewsList?channelid=11&page=1"));
        System.out.println("P10 " + HttpConnUtil.getHttpContent(Constant.IP + "news/main/subject?subjectid=301"));
    }
}
