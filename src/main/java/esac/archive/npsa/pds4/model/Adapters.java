/*
 * Bridges lists of JAXB objects and lists of PdsObject wrappers. addAll copies a mapped snapshot
 * into another list. wrap returns a list whose add, addAll and clear also change the underlying
 * JAXB list.
 */
package esac.archive.npsa.pds4.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public class Adapters {

    private Adapters() {
    }

    public static <T, R> void addAll(List<T> inputList, List<R> outputList, Function<T, R> mapper) {
        // A null input list adds nothing; a non-empty input needs a non-null output list.
        if (inputList!=null)
            inputList.forEach(t -> outputList.add(mapper.apply(t)));
    }

    public static <T, R extends PdsObject> List<R> wrap(List<T> inputList, Function<T, R> mapper) {
        return new WrapperList<>(inputList, mapper);
    }

    private static class WrapperList<T, R extends PdsObject> extends ArrayList<R> {

        private static final long serialVersionUID = 1L;

        private final List<T> wrappedList;

        WrapperList(List<T> inputList, Function<T, R> mapper) {
            this.wrappedList = inputList;
            // Calls super.add directly so the initial wrappers are not appended to the wrapped
            // list a second time.
            inputList.forEach(t -> super.add(mapper.apply(t)));
        }

        @Override
        public void clear() {
            this.wrappedList.clear();
            super.clear();
        }

        @Override
        public boolean add(R element) {
            // The JAXB object goes into the wrapped list first, so both lists grow in the same
            // order.
            this.wrappedList.add(element.asJaxb());
            return super.add(element);
        }

        @Override
        public boolean addAll(Collection<? extends R> elements) {
            // Routes each element through add so it is mirrored into the wrapped list; returns
            // true even for an empty collection.
            elements.forEach(this::add);
            return true;
        }
    }
}
