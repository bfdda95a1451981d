package app.pages;

import b8.j_2;
import f8.b_2;
import f8.e_2;
import app.attrs.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PageDaoImpl implements PageDao {
    private final v7.u_2 database;
    private final v7.f_2 insertAdapter;
    private final v7.e_2 updateAdapter;

    public PageDaoImpl(v7.u_2 pageDatabase) {
        this.database = pageDatabase;
        this.insertAdapter = new v7.f_2() {
            @Override
            protected String b() {
                return StringDecoder.decode("", "");
            }

            @Override
            protected void a(e_2 statement, Object entity) {
                bindPage(statement, (PageRecord) entity);
            }
        };
        this.updateAdapter = new v7.f_2() == null ? null : null;
    }
}
