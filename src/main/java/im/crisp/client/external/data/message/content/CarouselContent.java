package im.crisp.client.external.data.message.content;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.data.message.Message;

import java.util.List;

/**
 * <p>
 * A message content that represents a carousel of targets.
 * </p>
 * Use {@link Target.Builder} to create a target.
 */
public final class CarouselContent extends Content {

    //<editor-fold desc="Private Fields" defaultstate="collapsed">

    @SerializedName("text")
    private final String text;

    /**
     * This is the same list object that was passed to the constructor; it is not copied. Later
     * changes by the caller show in getTargets and toString.
     */
    @SerializedName("targets")
    private final List<Target> targets;

    //</editor-fold>

    //<editor-fold desc="Constructors" defaultstate="collapsed">

    /**
     * Basic constructor that handles carousel's text and targets.
     *
     * @param text    The text that the carousel includes.
     * @param targets The targets that the carousel includes.
     */
    public CarouselContent(String text, List<Target> targets) {
        // There are no null checks. A null text or targets list is stored and prints as "null".
        this.text = text;
        this.targets = targets;
    }

    //</editor-fold>

    //<editor-fold desc="Public Getters" defaultstate="collapsed">

    /**
     * @return The targets which the list contains.
     */
    public List<Target> getTargets() {
        return targets;
    }

    /**
     * @return The text that the carousel includes.
     */
    public String getText() {
        return text;
    }

    //</editor-fold>

    @Override
    public String toString() {
        // The targets are printed through List.toString, which calls Target.toString on each
        // entry. For example: [{title: "A", description: "B", actions: []}].
        return "[" +
                Message.Type.CAROUSEL +
                ", {text: \"" +
                text +
                "\", targets: " +
                targets +
                "}]";
    }

    //<editor-fold desc="Helper Class" defaultstate="collapsed">

    /**
     * A target which is contained in {@link CarouselContent#targets}.
     */
    public static final class Target {

        //<editor-fold desc="Helper Classes" defaultstate="collapsed">

        /**
         * Used to create a target which requires title and description.
         * {@link Target.Builder#actions} are used to assign actions to target.
         * {@link Target.Builder#image} is optional, and is used to assign an image URL to target.
         *
         */
        public static final class Builder {

            //<editor-fold desc="Private Fields" defaultstate="collapsed">

            private final String title;

            private final String description;

            private final List<Action> actions;

            /**
             * Image is the only optional, settable field. It stays null unless setImage is called.
             */
            private String image;

            //</editor-fold>

            //<editor-fold desc="Constructors" defaultstate="collapsed">

            /**
             * Basic constructor that handles target's title, description and actions.
             *
             * @param title       The title of the target.
             * @param description The description which the target includes.
             * @param actions     An action list which the target includes.
             */
            public Builder(String title, String description, List<Action> actions) {
                this.title = title;
                this.description = description;
                this.actions = actions;
            }

            //</editor-fold>

            //<editor-fold desc="Public Methods" defaultstate="collapsed">

            /**
             * Creates the target associated with this builder.
             *
             * @return The target which is associated to this builder.
             */
            public Target build() {
                // Each call creates a new Target from the builder's current fields. A later
                // setImage on the same builder does not change targets already built. The actions
                // list, however, is shared by every target built from this builder.
                return new Target(this);
            }

            /**
             * Assigns an image for the target.
             *
             * @param image The image's URL.
             * @return This builder.
             */
            public Builder setImage(String image) {
                // Returns this so calls can be chained. Calling it again replaces the earlier
                // image.
                this.image = image;
                return this;
            }

            //</editor-fold>
        }

        //</editor-fold>

        //<editor-fold desc="Private Fields" defaultstate="collapsed">

        @SerializedName("title")
        private final String title;

        @SerializedName("description")
        private final String description;

        /**
         * This is the same list object as the builder's, not a copy.
         */
        @SerializedName("actions")
        private final List<Action> actions;

        @SerializedName("image")
        private final String image;

        //</editor-fold>

        //<editor-fold desc="Constructors" defaultstate="collapsed">

        private Target(Builder builder) {
            // Private, so a Target can only be created through Builder.build.
            title = builder.title;
            description = builder.description;
            actions = builder.actions;
            image = builder.image;
        }

        //</editor-fold>

        //<editor-fold desc="Public Getters" defaultstate="collapsed">

        /**
         * @return The actions which target includes.
         */
        public List<Action> getActions() {
            return actions;
        }

        /**
         * @return The description which target includes.
         */
        public String getDescription() {
            return description;
        }

        /**
         * @return The image which target includes.
         */
        public String getImage() {
            return image;
        }

        /**
         * @return The title which target includes.
         */
        public String getTitle() {
            return title;
        }

        //</editor-fold>

        @Override
        public String toString() {
            final StringBuilder stringBuilder = new StringBuilder();
            // The image part is left out only when image is null. An empty string still prints as
            // image: "".
            return stringBuilder
                    .append("{title: \"")
                    .append(title)
                    .append("\", description: \"")
                    .append(description)
                    .append("\", actions: ")
                    .append(actions)
                    .append(image != null ? ", image: \"" + image + "\"" : "")
                    .append("}")
                    .toString();
        }

        //<editor-fold desc="Helper Class" defaultstate="collapsed">

        /**
         * An action of a target, made of a label and a URL.
         */
        public static final class Action {

            //<editor-fold desc="Private Fields" defaultstate="collapsed">

            @SerializedName("label")
            private final String label;

            @SerializedName("url")
            private final String url;

            //</editor-fold>

            //<editor-fold desc="Constructors" defaultstate="collapsed">

            /**
             * Basic constructor that handles action's label and URL.
             *
             * @param label The action's label.
             * @param url   The action's URL.
             */
            public Action(String label, String url) {
                // Label and URL are stored as given. No format check is made on the URL.
                this.label = label;
                this.url = url;
            }

            //</editor-fold>

            //<editor-fold desc="Public Getters" defaultstate="collapsed">

            /**
             * @return The action's label.
             */
            public String getLabel() {
                return label;
            }

            /**
             * @return The action's URL.
             */
            public String getUrl() {
                return url;
            }

            //</editor-fold>

            @Override
            public String toString() {
                final StringBuilder stringBuilder = new StringBuilder();
                return stringBuilder
                        .append("{label: \"")
                        .append(label)
                        .append("\", url: \"")
                        .append(url)
                        .append("\"}")
                        .toString();
            }
        }

        //</editor-fold>
    }

    //</editor-fold>
}
