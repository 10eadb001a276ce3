package e.b.g.c.a.d.d;

/**
 * Stand-in for the Douyin auth request: h scope, e state, d the caller's entry activity class.
 */
public class a_2 {
    public String h;
    public String e;
    public String d;
}
