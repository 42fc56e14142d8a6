package unnamed;

public final class FieldWriter implements Listener {
    public final int caseIndex;
    public final ConsoleConnectionApi target;

    public FieldWriter(ConsoleConnectionApi consoleConnectionApi, int i) {
        this.caseIndex = i;
        this.target = consoleConnectionApi;
    }

    @Override
    public final void writeField(final Object obj, ConsoleHelper consoleHelper) {
        int i = this.caseIndex;
        final ConsoleConnectionApi consoleConnectionApi = this.target;
        switch (i) {
            case 0:
                CameraConnectionPigeonSetup.u(consoleConnectionApi, obj, consoleHelper);
                return;
            case 1:
                CameraConnectionPigeonSetup.f(consoleConnectionApi, obj, consoleHelper);
                return;
            case 2:
                CameraConnectionPigeonSetup.e(consoleConnectionApi, obj, consoleHelper);
                return;
            case 3:
                CameraConnectionPigeonSetup.n(consoleConnectionApi, obj, consoleHelper);
                return;
            case 4:
                CameraConnectionPigeonSetup.i(consoleConnectionApi, obj, consoleHelper);
                return;
            case 5:
                CameraConnectionPigeonSetup.k(consoleConnectionApi, obj, consoleHelper);
                return;
            case 6:
                CameraConnectionPigeonSetup.c(consoleConnectionApi, obj, consoleHelper);
                return;
            case 7:
                CameraConnectionPigeonSetup.q(consoleConnectionApi, obj, consoleHelper);
                return;
            case 8:
                CameraConnectionPigeonSetup.p(consoleConnectionApi, obj, consoleHelper);
                return;
            case 9:
                CameraConnectionPigeonSetup.b(consoleConnectionApi, obj, consoleHelper);
                return;
            default:
                CameraConnectionPigeonSetup.d(consoleConnectionApi, obj, consoleHelper);
                return;
        }
    }
}
