package app.core;

/* 状態の保存先（メンバーはまだ呼ばれていない） */
public class StateStore {
}
