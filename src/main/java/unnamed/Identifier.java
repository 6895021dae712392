package unnamed;

public final class Identifier {
}
