package unnamed;

public interface TwoArgFunction extends BaseFunction {
   Object invoke(Object first, Object second);
}
