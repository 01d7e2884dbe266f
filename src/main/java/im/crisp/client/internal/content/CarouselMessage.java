package im.crisp.client.internal.content;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.data.message.content.CarouselContent;
import im.crisp.client.external.data.message.content.Content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <p>The carousel {@link MessageContent}, rich content made of multiple panels.</p>
 */
@SuppressWarnings("CanBeFinal")
public final class CarouselMessage extends MessageContent {
    /**
     * <p>Text carried along with the carousel.</p>
     */
    @SerializedName("text")
    private String text;
    
    /**
     * <p>Multiple panels.</p>
     */
    @SerializedName("targets")
    private List<CarouselMessage.CarouselTarget> targets;
    
    /**
     * Keeps the given list as is, without copying it, so later changes to that list show through
     * getTargets and toContent.
     */
    private CarouselMessage(String text, List<CarouselTarget> targets) {
        this.text = text;
        this.targets = targets;
    }
    
    /**
     * <p>Creates a sample carousel message object.</p>
     *
     * @return a sample {@link CarouselMessage} object.
     */
    public static CarouselMessage createSample() {
        CarouselMessage message;
        
        // Both sample panels share this one action list. It is a singleton list, so it cannot be
        // changed from either panel.
        List<CarouselMessage.CarouselTarget.CarouselAction> actions = Collections.singletonList(
                new CarouselMessage.CarouselTarget.CarouselAction("Whats The Story", "https://brand.example/"));
        CarouselMessage.CarouselTarget target1 = new CarouselMessage.CarouselTarget(
                "Northwind Studio",
                "See how they leverage our features to scale globally",
                "https://media.example/samples/mockup_carousel_1.jpg",
                actions);
        CarouselMessage.CarouselTarget target2 = new CarouselMessage.CarouselTarget(
                "Bluebird Labs",
                "See how they leverage our features to scale globally",
                "https://media.example/samples/mockup_carousel_2.gif",
                actions);
        
        // Arrays.asList returns a fixed-size list, so panels cannot be added to or removed from
        // the sample.
        message = new CarouselMessage(
                "Here are 3 other brands that are using our feature",
                Arrays.asList(target1, target2));
        
        return message;
    }
    
    /**
     * <p>Converts an external {@link CarouselContent} object to its internal representation.</p>
     *
     * @return a converted {@link CarouselMessage} object.
     */
    public static CarouselMessage fromExternal(CarouselContent content) {
        // The external target list must be non-null because its size is read. Panels and their
        // actions are rebuilt as new internal lists in the same order.
        return new CarouselMessage(content.getText(), CarouselTarget.fromExternalList(content.getTargets()));
    }
    
    /**
     * <p>Converts this object to the external {@link Content} representation.</p>
     *
     * @return an external {@link Content} object.
     */
    @Override
    public Content toContent() {
        // Rebuilds every panel through the external builder. An empty target list yields a
        // carousel with no panels.
        return new CarouselContent(
                this.text,
                CarouselTarget.toExternalList(this.targets)
        );
    }
    
    /**
     * <p>Gets the multiple panels.</p>
     *
     * @return a {@link CarouselMessage.CarouselTarget} {@link List}.
     */
    public List<CarouselTarget> getTargets() {
        return targets;
    }
    
    /**
     * <p>Gets the text carried along with the carousel.</p>
     *
     * @return the carousel text.
     */
    public String getText() {
        return text;
    }
    
    /**
     * <p>The multiple panels.</p>
     */
    @SuppressWarnings("CanBeFinal")
    public static final class CarouselTarget {
        /**
         * <p>Possible actions with each panel.</p>
         */
        @SerializedName("actions")
        private List<CarouselAction> actions;
        /**
         * <p>Description of the panel.</p>
         */
        @SerializedName("description")
        private String description;
        /**
         * <p>Image URL of the panel.</p>
         */
        @SerializedName("image")
        private String image;
        /**
         * <p>Title of the panel.</p>
         */
        @SerializedName("title")
        private String title;
        
        private CarouselTarget(String title, String description, String image, List<CarouselAction> actions) {
            this.title = title;
            this.description = description;
            this.image = image;
            this.actions = actions;
        }
        
        /**
         * <p>Converts an external {@link CarouselContent.Target} {@link List} to its internal representation.</p>
         *
         * @return a converted {@link CarouselTarget} {@link List}.
         */
        public static List<CarouselTarget> fromExternalList(List<CarouselContent.Target> externals) {
            // Presized to the input count and filled one panel per external panel, in the same
            // order. Empty input gives an empty list.
            List<CarouselTarget> target = new ArrayList<>(externals.size());
            for (CarouselContent.Target external : externals) {
                // Actions are converted per panel, so each internal panel owns its own action list
                // even if the external panels shared one.
                target.add(new CarouselTarget(
                        external.getTitle(), external.getDescription(),
                        external.getImage(), CarouselAction.fromExternalList(external.getActions())
                ));
            }
            return target;
        }
        
        /**
         * <p>Converts a {@link CarouselTarget} {@link List} to the external {@link CarouselContent.Target} representation.</p>
         *
         * @return an external {@link CarouselContent.Target} {@link List}.
         */
        private static List<CarouselContent.Target> toExternalList(List<CarouselTarget> target) {
            // Title, description and actions are passed to the builder constructor. The image is
            // applied afterwards through setImage.
            List<CarouselContent.Target> externals = new ArrayList<>(target.size());
            for (CarouselTarget panel : target) {
                externals.add(new CarouselContent.Target.Builder(
                        panel.title, panel.description, CarouselAction.toExternalList(panel.actions)
                ).setImage(panel.image).build());
            }
            return externals;
        }
        
        /**
         * <p>Gets the panel possible actions.</p>
         *
         * @return a {@link CarouselMessage.CarouselTarget.CarouselAction} {@link List}.
         */
        public List<CarouselMessage.CarouselTarget.CarouselAction> getActions() {
            return actions;
        }
        
        /**
         * <p>Gets the panel description.</p>
         *
         * @return a description string.
         */
        public String getDescription() {
            return description;
        }
        
        /**
         * <p>Gets the panel image URL.</p>
         *
         * @return an image URL.
         */
        public String getImage() {
            return image;
        }
        
        /**
         * <p>Gets the panel title.</p>
         *
         * @return a title string.
         */
        public String getTitle() {
            return title;
        }
        
        /**
         * <p>Each action available for the panel.</p>
         */
        @SuppressWarnings("CanBeFinal")
        public static final class CarouselAction {
            /**
             * <p>Label of the action button.</p>
             */
            @SerializedName("label")
            private String label;
            /**
             * <p>Target URL of the action.</p>
             */
            @SerializedName("url")
            private String url;
            
            /**
             * Leaves both label and url null.
             */
            private CarouselAction() {
            }
            
            private CarouselAction(String label, String url) {
                this.label = label;
                this.url = url;
            }
            
            /**
             * <p>Converts an external {@link CarouselContent.Target.Action} {@link List} to its internal representation.</p>
             *
             * @return a converted {@link CarouselAction} {@link List}.
             */
            public static List<CarouselAction> fromExternalList(List<CarouselContent.Target.Action> external) {
                // One action per external action, in the same order. The list must be non-null
                // because its size is read.
                List<CarouselAction> action = new ArrayList<>(external.size());
                for (CarouselContent.Target.Action externalAction : external) {
                    action.add(new CarouselAction(externalAction.getLabel(), externalAction.getUrl()));
                }
                return action;
            }
            
            /**
             * <p>Converts a {@link CarouselAction} {@link List} to the external {@link CarouselContent.Target.Action} representation.</p>
             *
             * @return an external {@link CarouselContent.Target.Action} {@link List}.
             */
            private static List<CarouselContent.Target.Action> toExternalList(List<CarouselAction> action) {
                // Mirrors fromExternalList. Order is preserved and an empty list gives an empty
                // list.
                List<CarouselContent.Target.Action> external = new ArrayList<>(action.size());
                for (CarouselAction internalAction : action) {
                    external.add(new CarouselContent.Target.Action(internalAction.label, internalAction.url));
                }
                return external;
            }
            
            /**
             * <p>Gets the action label.</p>
             *
             * @return a label string.
             */
            public String getLabel() {
                return label;
            }
            
            /**
             * <p>Gets the action target URL.</p>
             *
             * @return a URL string.
             */
            public String getUrl() {
                return url;
            }
        }
    }
}
