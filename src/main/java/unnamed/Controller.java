package unnamed;

/** The browser controller type that QuestionnaireView is handed; no member of it is called. */
public interface Controller {
}
