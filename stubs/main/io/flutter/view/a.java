package io.flutter.view;

/**
 * Stand-in for the Flutter embedding's accessibility channel handler, under the shrunk name the
 * project's code uses: it holds the accessibility bridge the channel's messages act on.
 */
public class a {
    public final b a;

    public a(b bridge) {
        this.a = bridge;
    }
}
