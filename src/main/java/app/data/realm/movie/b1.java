package app.data.realm.movie;

/**
 * The accessors of a SearchQueryRecord that Realm's generated proxy reads, one for each stored
 * column: h() source id, g() scope, w() query, D() page size, d() page number, E() minimum rating,
 * j() genre, e() category, z() sort field, Q() sort direction, A() has subtitles.
 */
public interface b1 {

    Long h();

    Long g();

    String w();

    Long D();

    Long d();

    Long realmGet$quality();

    Long E();

    String j();

    Long e();

    Long z();

    Long Q();

    Boolean A();
}
