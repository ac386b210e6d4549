package net.vallanex.util;

import e.b.a.u.j.d_2;
import e.b.a.u.j.j_2;
import k.a.a.a.z;

public class RequestFactory {
    public static d_2 createAppRequest(String url) {
        if (z.j(url)) {
            return null;
        }

        j_2 header = new j_2.a_2().a("smthphone", ApiClient2.platform).a("smthver",ApiClient2.appVersion).a();

        d_2 request =
                new d_2(
                        url,
                        header
                );

        return request;
    }

    public static d_2 createExpRequest(String url) {
        if (z.j(url)) {
            return null;
        }

        j_2 header = new j_2.a_2().a(":authority", "exp.board.example").a();

        d_2 request =
                new d_2(
                        url,
                        header
                );

        return request;
    }
}
